package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The single unsent post draft, stored as a row of DraftTable. An id of 0 lets the insert assign
 * a new row id.
 */
@Entity(tableName = "DraftTable")
class Draft {
    /**
     * autoGenerate treats 0 as unset, so each insert of a new Draft gets a fresh id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var journalName: String = ""
    var privacy: String = ""
    var title: String = ""
    var fullContent: String = ""
}
