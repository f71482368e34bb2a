/*
 * A type with no members, so instances carry no data.
 */
package fees

class FeeRecordResponseModel
