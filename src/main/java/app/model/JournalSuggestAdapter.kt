/*
 * Supplies Contact suggestions to an autocomplete view, filtering by display name or image URL.
 * items is the list the adapter shows, while allItems is a copy taken at construction. Each filter
 * pass reads only allItems and then clears and refills items, so filtering always starts from the
 * full set.
 */
package app.model

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import java.util.Locale

class JournalSuggestAdapter(
    context: Context?,
    resource: Int,
    textViewResourceId: Int,
    list: MutableList<Contact>) : ArrayAdapter<Contact>(context!!, resource, textViewResourceId, list), Filterable
{
    
    // This is the same list object the caller passed in, so clearing it in publishResults also
    // empties the caller's list.
    private var items: MutableList<Contact>
    private var allItems = ArrayList<Contact>()
    
    override fun getCount(): Int
    {
        return items.size
    }
    
    override fun getItem(position: Int): Contact?
    {
        return items[position]
    }
    
    private val mFilter: Filter = object : Filter()
    {
        // The display name is the text written into the input field when a suggestion is picked.
        override fun convertResultToString(resultValue: Any?): CharSequence?
        {
            return (resultValue as Contact).displayName
        }
        
        // Runs on a background thread. Matching is a case-insensitive substring test, so an empty
        // constraint matches every contact. With a null constraint no values are set and the count
        // stays 0.
        override fun performFiltering(constraint: CharSequence?): FilterResults
        {
            val filterResults = FilterResults()
            val tempAllValues = ArrayList<Contact>()
            if (constraint != null)
            {
                for (journalContact in allItems)
                {
                    if (journalContact.displayName.lowercase(Locale.getDefault())
                            .contains(constraint.toString().lowercase(Locale.getDefault()))
                        || journalContact.imageUrl.lowercase(Locale.getDefault())
                            .contains(constraint.toString().lowercase(Locale.getDefault()))
                    )
                    {
                        tempAllValues.add(journalContact)
                    }
                }
                filterResults.values = tempAllValues
                filterResults.count = tempAllValues.size
            }
            return filterResults
        }
        
        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults?
        )
        {
            // Emptied first so the list holds only the new matches. For example, "an" over Anna
            // and Bob leaves only Anna, and a non-null constraint with no match leaves the list
            // empty.
            items.clear()
            if (results != null && results.count > 0)
            {
                val filterList: List<*> = results.values as List<*>
                for (value in filterList)
                {
                    if (value is Contact)
                    {
                        items.add(value)
                    }
                }
                notifyDataSetChanged()
            }
            else if (constraint == null)
            {
                // no filter, add entire original list back in
                items.addAll(allItems)
                notifyDataSetInvalidated()
            }
            else
            {
                notifyDataSetChanged()
            }
        }
    }
    
    override fun getFilter(): Filter
    {
        return mFilter
    }
    
    init
    {
        // items has to be assigned here because it has no initialiser. allItems copies the list at
        // this moment, so contacts added to the caller's list later never appear in filter
        // results.
        items = list
        allItems.addAll(items)
    }
}
