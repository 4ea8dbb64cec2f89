/*
 * Action that closes its stored dialog through Dialog.dismiss when executed.
 */
package unnamed;

final class DismissAction implements Action {


    private Dialog dialog;


    DismissAction(Dialog dialog) {
        this.dialog = dialog;
    }


    public final void execute() {
        Dialog.dismiss(this.dialog);
    }
}
