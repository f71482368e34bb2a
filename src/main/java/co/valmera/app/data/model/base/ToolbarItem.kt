package co.valmera.app.data.model.base

/** An item of the home toolbar, as the organisation details list it. */
class ToolbarItem
