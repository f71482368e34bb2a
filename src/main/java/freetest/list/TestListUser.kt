package freetest.list

import co.valmera.app.data.model.base.UserBaseModel

/** The signed-in user; an empty one (no type) when nobody is signed in. */
val TestListViewModel.userDetails: UserBaseModel
    get() = getUserDetails() ?: UserBaseModel()
