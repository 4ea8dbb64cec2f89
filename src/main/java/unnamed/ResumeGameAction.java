/*
 * Reactivates the login menu and puts back its default and field soft commands as left and right
 * commands.
 */
package unnamed;

final class ResumeGameAction implements Action {
    private LoginScreen screen;
    
    ResumeGameAction(final LoginScreen screen) {
        this.screen = screen;
    }
    
    public final void execute() {
        LoginScreen.menuActive = true;
        this.screen.leftCommand = this.screen.defaultMenu;
        this.screen.rightCommand = this.screen.fieldMenu;
    }
}
