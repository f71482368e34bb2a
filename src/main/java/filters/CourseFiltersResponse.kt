/*
 * A type with no members, so instances carry no data.
 */
package filters

class CourseFiltersResponse
