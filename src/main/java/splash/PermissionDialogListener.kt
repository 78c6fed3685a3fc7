/*
 * Dismisses the dialog first, skipping that step when the dialog is null because of ?., then hands
 * back to PermissionActivity.requestMissingPermissions.
 */
package splash

import android.content.DialogInterface
import com.pelmenix.vizio.screencast.activities.PermissionActivity

/**
 * "Yes" of the permission-required dialog: asks for the permission again.
 */
class PermissionDialogListener(private val activity: PermissionActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.requestMissingPermissions()
    }
}
