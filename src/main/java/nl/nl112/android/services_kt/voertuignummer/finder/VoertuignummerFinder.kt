package nl.nl112.android.services_kt.voertuignummer.finder

class VoertuignummerFinder : IVoertuignummerFinder {
    /**
     * Finds all voertuignummers in the given text.
     * A voertuignummer is matched as a stand-alone number of exactly 6 digits.
     */
    override fun find(value: String) =
        """\b\d{6}\b""".toRegex()
            .findAll(input = value)
            .map { it.value }
            .toList()
}
