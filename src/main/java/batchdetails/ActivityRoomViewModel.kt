package batchdetails

/**
 * A search of a batch's tests: the query it was for, whether its rows should replace the shown
 * list (false when the search changed while it ran) and the rows.
 */
class ActivityRoomViewModel(val query: String?, val shouldSubmitList: Boolean, val tests: List<TestListUiModel>)
