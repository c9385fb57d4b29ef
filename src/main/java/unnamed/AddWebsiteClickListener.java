/*
 * Handles the click that adds a website to the host activity's approved list. The typed text is
 * normalized first, and a null result rejects the input with an error on the field. Otherwise the
 * site is appended, duplicates are removed, and the list is saved. The dialog is then dismissed
 * and the parent controls are shown again.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.xasri.praxis.FamilyActivity;

import java.util.ArrayList;
import java.util.Collection;

public final class AddWebsiteClickListener implements View.OnClickListener {
    public final EditText input;
    public final FamilyActivity activity;
    public final AlertDialog dialog;

    public AddWebsiteClickListener(AlertDialog dialog, EditText input, FamilyActivity activity) {
        this.input = input;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditText field = this.input;
        FamilyActivity host = this.activity;
        Dialog shownDialog = this.dialog;
        boolean initialized = FamilyActivity.initialized;
        String site = SiteUtils.normalizeSite(field.getText().toString());
        // On invalid input the dialog stays open and shows the error, so the user can correct the
        // entry.
        if (site == null) {
            field.setError("Enter a public HTTPS website");
        } else {
            Collection current = host.approvedSites;
            // Dereferencing the list makes a null approvedSites fail here with
            // NullPointerException, before any copy is made.
            current.getClass();
            ArrayList updated = new ArrayList<>(current.size() + 1);
            updated.addAll(current);
            updated.add(site);
            // The new list replaces the field before saving, so the saved sites and the in-memory
            // sites are the same list.
            host.approvedSites = CollectionOps.toList(CollectionOps.distinct(updated));
            SiteUtils.saveSites(host, host.approvedSites);
            shownDialog.dismiss();
            host.showParentControls();
        }
    }
}
