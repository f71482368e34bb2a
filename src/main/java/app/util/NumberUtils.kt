package app.util


/**
 * Phone number checks: numbers are reduced to digits, a leading country code (or "00" prefix or
 * trunk "0") is taken off, and the rest must be a plausible national number.
 */
class NumberUtils {

    /**
     * first = whether [number] is a valid mobile number for the country, second = the number in
     * E.164-like form ("+<code><national>"), or the input when invalid.
     */
    fun validateNumber(number: String, countryCode: String?, countryISO: String?): Pair<Boolean, String> {
        val code = digits(countryCode)
        val national = nationalNumber(number, code) ?: return Pair(false, number)
        val length = national.length
        val valid = if (countryISO.equals("IN", ignoreCase = true) || code == "91") {
            length == 10 && national[0] in '6'..'9'
        } else {
            length in 6..12
        }
        return if (!valid) Pair(false, number) else Pair(true, if (code.isEmpty()) national else "+$code$national")
    }

    /** first = country code digits, second = national number digits (from the input when it can't be split). */
    fun parsePhoneNumber(phoneNumber: String?, countryCode: String?): Pair<String, String> {
        val code = digits(countryCode)
        return Pair(code, nationalNumber(phoneNumber ?: "", code) ?: digits(phoneNumber))
    }

    private fun digits(text: String?): String = text?.filter { it.isDigit() } ?: ""

    private fun nationalNumber(number: String, code: String): String? {
        val trimmed = number.trim()
        var rest = digits(trimmed)
        if (rest.isEmpty()) return null
        when {
            trimmed.startsWith("+") -> {
                if (code.isEmpty() || !rest.startsWith(code)) return null
                rest = rest.substring(code.length)
            }
            rest.startsWith("00") && code.isNotEmpty() && rest.startsWith("00$code") -> rest = rest.substring(2 + code.length)
            code.isNotEmpty() && rest.length > 10 && rest.startsWith(code) -> rest = rest.substring(code.length)
            rest.startsWith("0") -> rest = rest.substring(1)
        }
        return rest.ifEmpty { null }
    }
}
