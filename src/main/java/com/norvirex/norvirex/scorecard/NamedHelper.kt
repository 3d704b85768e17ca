package com.norvirex.norvirex.scorecard

import app.logging.core.Logger2

/** A helper of a part not compiled yet, made and called by class name; it does nothing while its class is absent. */
class NamedHelper(className: String, vararg args: Any?) {
    val target: Any? = try {
        Class.forName(className).constructors.firstOrNull { it.parameterTypes.size == args.size }?.newInstance(*args)
    } catch (e: Exception) {
        Logger2.log("no $className: $e")
        null
    }

    fun call(method: String, vararg args: Any?) {
        try {
            target?.javaClass?.methods?.firstOrNull { it.name == method && it.parameterTypes.size == args.size }?.invoke(target, *args)
        } catch (e: Exception) {
            Logger2.log("$method: $e")
        }
    }
}
