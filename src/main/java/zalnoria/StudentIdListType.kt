package zalnoria

import jq.a_2

/**
 * List type passed when the student ids are serialized in buildRequestBody.
 */
class StudentIdListType : a_2<ArrayList<Int?>?>() {

}
