package com.dorredex.development.data.result

/**
 * Sealed, so each when over the three states is exhaustive without an else branch.
 */
sealed interface DorredexResult<out T> {
    data class Success<out T>(val value: T) : DorredexResult<T>
    data class Error<out T>(val value: T? = null) : DorredexResult<T>
    /**
     * The message is a String whatever T is, so it passes through ifSuccess and map unchanged when
     * the type changes.
     */
    data class Message<out T>(val value: String? = null) : DorredexResult<T>


    /**
     * Returns the result of [onFalse] for an Error, otherwise the held value
     */
    fun <R> ifError(onFalse: (() -> R)): R
            = when (this){
                is Error -> onFalse.invoke()
                is Success -> value as R
                is Message -> value as R
            }
    /**
     * Applies [onTrue] to the value of a Success; Error and Message are carried over
     */
    fun <R> ifSuccess(onTrue: ((T) -> R)): DorredexResult<R> {
        return when (this) {
            is Success -> Success(onTrue(value))
            is Error -> Error(this.value as R?)
            is Message -> Message(this.value)
        }
    }

    /**
     * Returns data from a Success state, the default is returned in any other state
     */
    fun dataOrDefault(default: @UnsafeVariance T): T {
        return if (this is Success) this.value else default
    }
}

/**
 * This a mapper for DorredexResult, it handles interpreting different result states
 *
 * Error State Handling Behavior: the held value is kept when it is an R, else it becomes null
 *
 * Message State Handling: the message is kept
 */
inline fun<reified R, reified T> DorredexResult<T>.map(
    transform:  T.() -> R = { Unit as R }
): DorredexResult<R> {
    return when (this) {
        is DorredexResult.Success -> {
            try {
                DorredexResult.Success(
                    transform.invoke(this.value)
                )
            } catch (ex: Exception) {
                // Any Exception thrown by transform becomes an Error with a null value; the
                // exception itself is not kept.
                DorredexResult.Error<R>()
            }
        }
        is DorredexResult.Error<T> -> DorredexResult.Error(
            this.value as? R
        )

        is DorredexResult.Message<T> -> DorredexResult.Message(
            this.value
        )
    }
}
