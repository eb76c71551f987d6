/*
 * Config read exception; message returns the raw text, while the superclass gets that text behind
 * a fixed prefix.
 */
package me.lanrorex.maskot.exception

class ConfigUpdateException(override val message: String): Exception("Ошибка чтения конфига: $message") {
}
