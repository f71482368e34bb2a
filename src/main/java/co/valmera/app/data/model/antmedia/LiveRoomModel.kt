/*
 * Holds one LiveRoom in data, which is null until set.
 */
package co.valmera.app.data.model.antmedia

class LiveRoomModel {
    var data: LiveRoom? = null
}
