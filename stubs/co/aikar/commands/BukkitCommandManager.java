// Stand-in for the annotation command framework (not served here): registers a command class under
// its @CommandAlias and calls its @Subcommand and @Default methods.
package co.aikar.commands;

import co.aikar.commands.annotation.CommandAlias;
import co.aikar.commands.annotation.CommandPermission;
import co.aikar.commands.annotation.Default;
import co.aikar.commands.annotation.Subcommand;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

public class BukkitCommandManager {
    private final JavaPlugin plugin;

    public BukkitCommandManager(JavaPlugin plugin) { this.plugin = plugin; }

    public void registerCommand(BaseCommand command) {
        plugin.getServer().getCommandMap().put(command.getClass().getAnnotation(CommandAlias.class).value(), new Command() {
            public boolean execute(CommandSender sender, String label, String[] args) {
                run(command, sender, label, args);
                return true;
            }
        });
    }

    /**
     * The first argument picks the @Subcommand method; without a match the @Default method runs. A
     * Player parameter takes the sender, each String parameter the next argument.
     */
    private static void run(BaseCommand command, CommandSender sender, String label, String[] args) {
        // Only the class's @CommandPermission is checked here; ACF also checks one placed on a
        // subcommand method.
        CommandPermission permission = command.getClass().getAnnotation(CommandPermission.class);
        if (permission != null && !sender.hasPermission(permission.value())) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return;
        }
        Method method = null, fallback = null;
        for (Method candidate : command.getClass().getMethods()) {
            Subcommand subcommand = candidate.getAnnotation(Subcommand.class);
            if (subcommand != null && args.length > 0 && subcommand.value().equalsIgnoreCase(args[0])) method = candidate;
            if (candidate.isAnnotationPresent(Default.class)) fallback = candidate;
        }
        int next = method == null ? 0 : 1;
        String usage = "Usage: /" + label + (method == null ? "" : " " + args[0]);
        if (method == null) method = fallback;
        Parameter[] parameters = method.getParameters();
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Only Player and String parameters are handled, any other type taking the raw
            // argument, where ACF resolves types such as numbers through its context resolvers.
            if (parameters[i].getType() == Player.class) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage("This command can only be used by a player.");
                    return;
                }
                values[i] = sender;
            } else if (next < args.length) {
                values[i] = args[next++];
            } else {
                for (Parameter parameter : parameters) if (parameter.getType() == String.class) usage += " <" + parameter.getName() + ">";
                sender.sendMessage(usage);
                return;
            }
        }
        try {
            method.invoke(command, values);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
