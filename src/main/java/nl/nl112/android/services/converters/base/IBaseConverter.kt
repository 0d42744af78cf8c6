package nl.nl112.android.services.converters.base

/**
 * Contract for converting S into D, singly or as lists.
 */
interface IBaseConverter<S, D> {
    fun convert(source: S, dest: D)

    fun convert(source: S): D

    fun convertAll(sourceList: List<S>): List<D>
    fun newDest(): D
}
