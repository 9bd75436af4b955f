package me.minedor.rainbowchat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

// Each job through the stand-in server's console lines, with this part's own plugin.yml and config.yml
public class RainbowChatTest
{
	@TempDir
	File dir;

	// Starts the server on the built classes, joins al as op, feeds the lines and returns the console
	private String run(String... lines) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Without a stop line, run ends at the end of this input and calls onDisable.
		String input = "join al\nop al\n" + String.join("\n", lines);
		new Server(dir, new BufferedReader(new StringReader(input)), new PrintStream(bytes, true, StandardCharsets.UTF_8)).run(new File("target/classes"));
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private String config() throws Exception
	{
		return Files.readString(new File(dir, "plugins/RainbowChat/config.yml").toPath());
	}

	@Test
	public void enableWritesConfigAndGivesJoinedPlayerFirstMode() throws Exception
	{
		// al chats with no command first, so a joining player is already on and in rainbow, the
		// first configured mode.
		String out = run("al hi");
		assertTrue(config().contains("rainbow:\n  - RED\n  - GOLD"), config());
		assertTrue(out.contains("<al> \u00a7ch\u00a76i"), out);
	}

	@Test
	public void bareCommandHelpAndUnknownArgument() throws Exception
	{
		// An unknown argument gets a hint and then the server's usage line, which means onCommand
		// returned false.
		String out = run("al /rainbow", "al /rainbow help", "al /rainbow bogus");
		assertTrue(out.contains("chat! Developed and tested by"), out);
		assertTrue(out.contains("Rainbow Help") && out.contains("[al] \u00a7e/rain"), out);
		assertTrue(out.contains("Unknown command, type /rainbow help for a list of commands!\n[al] /rainbow [help|"), out);
	}

	@Test
	public void toggleAndItsShortForms() throws Exception
	{
		// Chat starts on here, so the three forms give disabled, enabled, disabled.
		String out = run("al /rainbow toggle", "al /rainbow togg", "al /rainbow t");
		assertTrue(out.contains("chat disabled!\n[al] \u00a7eRainbow chat enabled!\n[al] \u00a7eRainbow chat disabled!"), out);
	}

	@Test
	public void modeKnownUnknownAndNone() throws Exception
	{
		// Mode lookup ignores case; a name not in the config and a missing name get different
		// errors.
		String out = run("al /rainbow mode RAINBOW", "al /rainbow mode blue", "al /rainbow mode");
		assertTrue(out.contains("You are now in mode : rainbow\n[al] \u00a7cNo such mode!\n[al] \u00a7cPlease specify a mode!"), out);
	}

	@Test
	public void modesListsConfiguredModes() throws Exception
	{
		String out = run("al /rainbow modes");
		assertTrue(out.contains("...Chat Modes...\n[al] \u00a7erainbow\n"), out);
	}

	@Test
	public void addedModeColorsChatCycleByCycleLeavingSpacesPlain() throws Exception
	{
		// The add with only a name is refused; in hi yo the letters alternate c and 6 and the
		// space stays plain.
		String out = run("al /rainbow add duo red gold", "al /rainbow add duo", "al /rainbow mode duo", "al hi yo");
		assertTrue(out.contains("Mode \u00a76duo\u00a7e has been added!\n[al] \u00a7cInvavlid arguments!"), out);
		assertTrue(out.contains("<al> \u00a7ch\u00a76i \u00a7cy\u00a76o"), out);
	}

	@Test
	public void addStoresOnlyColorsAndReaddedModeTakesNewColors() throws Exception
	{
		// The first word after add names the mode, so red cycles red and blue; the re-add replaces
		// its list with gold and green.
		String out = run("al /rainbow add red red blue", "al /rainbow mode red", "al hey",
				"al /rainbow add red gold green", "al /rainbow mode red", "al hey");
		assertTrue(out.contains("<al> \u00a7ch\u00a79e\u00a7cy"), out);
		assertTrue(out.contains("<al> \u00a76h\u00a7ae\u00a76y"), out);
		assertTrue(config().contains("red:\n  - gold\n  - green\n"), config());
	}

	@Test
	public void removeKnownUnknownAndNone() throws Exception
	{
		// The expected enabled after t means al's chat was off once the mode was removed; with no
		// mode, hi stays plain.
		String out = run("al /rainbow remove rainbow", "al /rainbow del rainbow", "al /rainbow delete", "al /rainbow t", "al hi");
		assertTrue(out.contains("rainbow\u00a7e has been removed!\n[al] \u00a7cNo such mode!\n[al] \u00a7cPlease specify a mode to remove!"), out);
		assertTrue(out.contains("Rainbow chat enabled!\n<al> hi\n"), out);
		assertFalse(config().contains("rainbow"), config());
	}

	@Test
	public void permissionsGuardUseAndAdmin() throws Exception
	{
		// Only rainbow.use is given, so bo may list modes but is refused add, and before the grant
		// even the bare command.
		String out = run("join bo", "bo /rainbow", "perm bo rainbow.use", "bo /rainbow add x red", "bo /rainbow modes");
		assertTrue(out.contains("[bo] \u00a7cYou do not have permission for this!\n[bo] /rainbow [help|"), out);
		assertTrue(out.contains("[bo] \u00a7cYou do not have permission for this admin tool!\n[bo] \u00a7c...Chat Modes..."), out);
		assertFalse(config().contains("x:"), config());
	}

	@Test
	public void aliasReachesCommand() throws Exception
	{
		String out = run("al /rb modes", "al /RAIN mode rainbow");
		assertTrue(out.contains("...Chat Modes...") && out.contains("You are now in mode : rainbow"), out);
	}

	@Test
	public void reloadKeepsSavedModes() throws Exception
	{
		// No join event follows the reload; al's chat is expected plain, yet the added duo can
		// still be chosen.
		String out = run("al /rainbow add duo red gold", "reload", "al hi", "al /rainbow mode duo");
		assertTrue(out.contains("<al> hi\n") && out.contains("You are now in mode : duo"), out);
	}
}
