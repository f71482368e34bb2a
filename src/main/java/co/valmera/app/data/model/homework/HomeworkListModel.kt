/*
 * Wraps one HomeworkList page under data, null until set.
 */
package co.valmera.app.data.model.homework

class HomeworkListModel {
    var data: HomeworkList? = null
}
