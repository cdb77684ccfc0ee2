/**
 * A named command that hands all of its handling to the owner's select-command handler.
 */
final class OwnerSelectAction extends Command {

    private final Owner owner;

    OwnerSelectAction(Owner owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void handle(ActionEvent event) {
        owner.handleSelectCommand();
    }
}
