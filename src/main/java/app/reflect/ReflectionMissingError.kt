/*
 * An Error type raised when Kotlin reflection cannot be found at runtime.
 */
package app.reflect

class ReflectionMissingError : Error {
    /**
     * The no-argument form supplies a fixed explanatory message.
     */
    constructor() : super("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath")
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
