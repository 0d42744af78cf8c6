package nl.nl112.android.services.converters.base

/**
 * Gives converters a create-then-fill pattern: subclasses supply newDest and the field copying,
 * and this class builds single results and lists from them.
 */
abstract class BaseConverter<S, D>: IBaseConverter<S, D> {
    abstract override fun convert(source: S, dest: D)
    abstract override fun newDest(): D

    override fun convert(source: S): D {
        val dest = newDest()

        convert(source, dest)

        return dest
    }

    override fun convertAll(sourceList: List<S>): List<D> {
        val dest: MutableList<D> = mutableListOf()

        for (source in sourceList) {
            dest.add(convert(source))
        }

        return dest
    }
}
