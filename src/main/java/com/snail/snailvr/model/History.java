package com.snail.snailvr.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.snail.snailvr.util.FileUtils;

/**
 * One row per video path; saving an existing path replaces its row.
 */
@Table(name = "history")
public class History extends Model{
    @Column(name = "video_path", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String  path;

    @Column(name = "video_name")
    String name;

    public History(){
        super();
    }

    public History(String file_path, String name) {
        // A URL other than file:// is kept as given (both helpers leave it); a local path gets the
        // encoded file URI that FileUtils.toLocalPath reads back.
        this.path = FileUtils.toFileUri(FileUtils.toLocalPath(file_path));
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "History{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
