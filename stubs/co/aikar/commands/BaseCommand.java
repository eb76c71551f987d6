// Stand-in for the annotation command framework (not served here): the base of a command class.
package co.aikar.commands;

public abstract class BaseCommand {
}
