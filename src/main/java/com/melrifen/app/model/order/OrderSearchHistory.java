/*
 * Maps one row of the order_search_history table to an object, each entry holding a user id, the
 * search text and a time value. ORMLite builds objects from rows through the empty constructor.
 * The three-argument constructor creates new entries whose id stays 0 until the table assigns one
 * on insert, because the id column is generated.
 */
package com.melrifen.app.model.order;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * ORMLite table order_search_history: search text and time of one user.
 */
@DatabaseTable(tableName = "order_search_history")
public class OrderSearchHistory implements Serializable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * ORMLite needs a no-argument constructor to build instances from rows.
     */
    public OrderSearchHistory() {
        super();
    }

    public OrderSearchHistory(String userId, String content, long time) {
        this.userId = userId;
        this.content = content;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public void setId(long id) {
        this.id = id;
    }
}
