/*
 * Declares a class with no properties, body or constructor parameters.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

class AddShipmentAddressModel
