package liveclass

/** The body that ends a live session: the same request the live-session API takes. */
typealias EndSessionRequest = session.MmSessionEndRequest
