package ui.overlay

import com.dorneno.picmagic.bean.Pack
import com.dorneno.picmagic.bean.PersonType

/**
 * Handed to each BaseOverlay; subclasses reach it through getManageControl().
 */
interface PackControl {
    fun setPack(pack: Pack)
    fun getPack(): Pack?
    fun setIndexes(indexes: IntArray?)
    fun refresh()
    fun getIndexes(): IntArray?
    fun getPersonType(): PersonType?
    fun setPersonType(personType: PersonType)
    fun reset()
    fun onStart()
}
