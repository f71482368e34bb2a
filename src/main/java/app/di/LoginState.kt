package app.di

/** AppComponent's dependency: it provides nothing to the graph yet. */
class LoginState
