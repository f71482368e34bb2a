/*
 * Declares GraphApiResponse as a class with no properties or methods.
 */
package cards

class GraphApiResponse
