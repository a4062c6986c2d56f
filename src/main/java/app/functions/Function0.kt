package app.functions

/** Represents a function with no arguments. */
interface Function0<out R> : Function<R> {
    /** Invokes the function. */
    abstract operator fun invoke(): R
}
