/*
 * ActiveAndroid row in table file_index that pairs a file name with an integer index. Because
 * file_name is unique with REPLACE, saving the same name again overwrites its index instead of
 * adding a row.
 */
package com.snail.snailvr.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * description: 记录当前运行应用打开看的是第几个视频
*/
@Table(name = "file_index")
public class FileIndex extends Model {

    @Column(name = "file_name", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String file_name;

    @Column(name = "file_index")
    int file_index;

    /**
     * ActiveAndroid builds loaded rows through this no-argument constructor.
     */
    public FileIndex() {
        super();
    }

    public FileIndex(String name, int index) {
        this.file_name = name;
        this.file_index = index;
    }

    public int getFile_index() {
        return file_index;
    }
}
