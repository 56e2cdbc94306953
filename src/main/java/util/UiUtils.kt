package util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object UiUtils {

    /**
     * Seconds as mm:ss; 89f gives "01:29".
     */
    fun formatSeconds(seconds: Float): CharSequence {
        val total = seconds.toInt()
        return String.format("%02d:%02d", total / 60, total % 60)
    }

    /**
     * A vertical list showing the adapter's items.
     */
    fun initRecyclerView(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }
}
