/*
 * A class with no properties or methods, so an instance carries no data.
 */
package co.valmera.app.data.model.base

class NameIdModelV1
