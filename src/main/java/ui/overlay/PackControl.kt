package ui.overlay

import com.dorneno.picmagic.bean.Pack
import com.dorneno.picmagic.bean.PersonType

/**
 * Handed to each BaseOverlay; subclasses reach it as manageControl.
 */
interface PackControl {
    var pack: Pack?
    var personIds: IntArray
    fun refresh()
    var personType: PersonType
    fun reset()
    fun onStart()
}
