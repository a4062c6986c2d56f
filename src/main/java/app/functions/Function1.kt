package app.functions

/** Represents a function with 1 argument. */
interface Function1<in P1, out R> : Function<R> {
    /** Invokes the function. */
    operator fun invoke(p1: P1): R
}
