/**
 * Passes the selected item's text to the owner, then shows the main screen again.
 */
final class OwnerAction implements ActionListener {

    private final Owner owner;

    OwnerAction(Owner owner) {
        this.owner = owner;
    }

    public final void handle(ActionEvent event) {
        String fn = ((Item) event.getSource()).getText();
        owner.onItemSelected(fn);
        Bootstrap.getInstance().getMainScreen().show();
    }
}
