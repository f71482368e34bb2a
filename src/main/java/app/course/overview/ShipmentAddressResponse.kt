/*
 * Declares an empty class with no fields or methods.
 */
package app.course.overview

class ShipmentAddressResponse
