/*
 * A search history entry stored through ORMLite in the "search_history" table, with a generated
 * id, the searched text and a time value. Instances are compared and hashed on all three fields.
 */
package com.melrifen.app.model.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "search_history")
public class SearchHistory implements Serializable {

    /**
     * ORMLite fills this in on insert. Entries built with the two-argument constructor keep id 0
     * until they are saved.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back from the table.
     */
    public SearchHistory() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHistory that = (SearchHistory) o;

        // The id and the time both take part in equality. Two rows with the same text but
        // different ids or times are therefore unequal, so this cannot be used to find duplicate
        // search terms.
        if (id != that.id) return false;
        if (time != that.time) return false;
        return content != null ? content.equals(that.content) : that.content == null;

    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        // A long is folded into an int by XOR-ing its high 32 bits with its low 32 bits, as
        // Long.hashCode does.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public SearchHistory(long id, String content, long time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    public SearchHistory(String content, long time) {
        this.content = content;
        this.time = time;
    }
}
