/*
 * Shows an AlertDialog with a single EditText. OK sends the trimmed text to the host activity's
 * createFolder unless d.b returns true for it, and Cancel only closes the dialog.
 */
package com.snail.snailvr.disk.box.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.x;
import com.box.androidsdk.content.d.d;
import com.snail.snailvr.R;

/**
 * Asks for the name of a new folder and hands it to the activity's OnCreateFolderListener.
 */
public class CreateFolderDialogFragment extends DialogFragment {

    public interface OnCreateFolderListener {
        void createFolder(String name);
    }

    public static CreateFolderDialogFragment newInstance(o parent, x session) {
        return new CreateFolderDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText name = new EditText(getActivity());
        // With an id, the EditText's text is part of the saved view state and can come back after
        // the dialog is recreated.
        name.setId(R.id.box_folder_name);
        name.setHint(R.string.box_folder_name);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.box_create_folder)
                .setView(name)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The host activity must implement OnCreateFolderListener, or OK throws
                    // ClassCastException. d.b sees the untrimmed text.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank name creates nothing.
                        if (!d.b(name.getText().toString())) {
                            ((OnCreateFolderListener) getActivity()).createFolder(name.getText().toString().trim());
                        }
                    }
                })
                .create();
    }
}
