package app.batch.filter

import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab

/** A page of the profile's performance tab: one sub tab's results. */
typealias PerformanceSubTabFragment = StudentPerformanceFragment

fun StudentPerformanceFragment.FragmentFactory.create(metaData: MetaData?, tab: Tab, subTab: SubTabs): StudentPerformanceFragment =
    newInstance(metaData, tab, subTab)
