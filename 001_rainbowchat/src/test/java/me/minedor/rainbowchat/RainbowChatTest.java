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

/**
 * Each job through the stand-in server's console lines, with this part's own plugin.yml and
 * config.yml.
 */
public class RainbowChatTest {

	/**
	 * JUnit makes a new empty folder for each test, so no config is left over from another test.
	 */
	@TempDir
	File dir;

	/**
	 * Starts the server on the built classes, joins al as op, feeds the lines and returns the
	 * console.
	 */
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// No stop line is needed: the end of this input ends run, after the server calls
		// onDisable.
		String input = "join al\nop al\n" + String.join("\n", lines);
		new Server(dir, new BufferedReader(new StringReader(input)), new PrintStream(bytes, true, StandardCharsets.UTF_8)).run(new File("target/classes"));
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private String config() throws Exception {
		return Files.readString(new File(dir, "plugins/PatternChat/config.yml").toPath());
	}

	@Test
	public void enableWritesConfigAndGivesJoinedPlayerFirstMode() throws Exception {
		// Pattern chat starts off, so al toggles it on first; h and i then take RED and GOLD, the
		// first two colors of the default rainbow mode.
		String out = run("al /pattern toggle", "al hi");
		assertTrue(config().contains("rainbow:\n  - RED\n  - GOLD"), config());
		assertTrue(out.contains("<al> \u00a7ch\u00a76i"), out);
	}

	@Test
	public void bareCommandHelpAndUnknownArgument() throws Exception {
		// The server prints the usage line after the hint only when onCommand returns false.
		String out = run("al /pattern", "al /pattern help", "al /pattern bogus");
		assertTrue(out.contains("chat! Developed and tested by"), out);
		assertTrue(out.contains("Pattern Help") && out.contains("[al] \u00a7e/pt"), out);
		assertTrue(out.contains("Unknown command, type /pattern help for a list of commands!\n[al] /pattern [help|"), out);
	}

	@Test
	public void toggleAndItsShortForms() throws Exception {
		// Starting from off, toggle, togg and t give enabled, disabled, enabled.
		String out = run("al /pattern toggle", "al /pattern togg", "al /pattern t");
		assertTrue(out.contains("chat enabled!\n[al] \u00a7ePattern chat disabled!\n[al] \u00a7ePattern chat enabled!"), out);
	}

	@Test
	public void modeKnownUnknownAndNone() throws Exception {
		String out = run("al /pattern mode RAINBOW", "al /pattern mode blue", "al /pattern mode");
		assertTrue(out.contains("You are now in mode : rainbow\n[al] \u00a7cNo such mode!\n[al] \u00a7cPlease specify a mode!"), out);
	}

	@Test
	public void modesListsConfiguredModes() throws Exception {
		String out = run("al /pattern modes");
		assertTrue(out.contains("...Chat Modes...\n[al] \u00a7erainbow\n"), out);
	}

	@Test
	public void addedModeColorsChatCycleByCycleLeavingSpacesPlain() throws Exception {
		// The second add has no colors and is refused, so duo keeps red and gold; the space
		// between the words gets no code.
		String out = run("al /pattern add duo red gold", "al /pattern add duo", "al /pattern mode duo", "al /pattern toggle", "al hi yo");
		assertTrue(out.contains("Mode \u00a76duo\u00a7e has been added!\n[al] \u00a7cInvavlid arguments!"), out);
		assertTrue(out.contains("<al> \u00a7ch\u00a76i \u00a7cy\u00a76o"), out);
	}

	@Test
	public void addStoresOnlyColorsAndReaddedModeTakesNewColors() throws Exception {
		// Mode red gets the colors red and blue, so hey shows red, blue, red; adding red again
		// swaps in gold and green, and the saved list holds only the colors.
		String out = run("al /pattern add red red blue", "al /pattern mode red", "al /pattern toggle", "al hey",
				"al /pattern add red gold green", "al /pattern mode red", "al hey");
		assertTrue(out.contains("<al> \u00a7ch\u00a79e\u00a7cy"), out);
		assertTrue(out.contains("<al> \u00a76h\u00a7ae\u00a76y"), out);
		assertTrue(config().contains("red:\n  - gold\n  - green\n"), config());
	}

	@Test
	public void removeKnownUnknownAndNone() throws Exception {
		// del acts as remove, so it finds rainbow already gone; with no mode left, enabled chat
		// prints unchanged.
		String out = run("al /pattern remove rainbow", "al /pattern del rainbow", "al /pattern delete", "al /pattern t", "al hi", "al /pattern modes");
		assertTrue(out.contains("rainbow\u00a7e has been removed!\n[al] \u00a7cNo such mode!\n[al] \u00a7cPlease specify a mode to remove!"), out);
		assertTrue(out.contains("Pattern chat enabled!\n<al> hi\n"), out);
		assertFalse(config().contains("rainbow"), config());
	}

	@Test
	public void permissionsGuardUseAndAdmin() throws Exception {
		// bo is not op: without pattern.use the command is refused and the usage line follows;
		// with it, add is refused as an admin tool, while modes runs.
		String out = run("join bo", "bo /pattern", "perm bo pattern.use", "bo /pattern add x red", "bo /pattern modes");
		assertTrue(out.contains("[bo] \u00a7cYou do not have permission for this!\n[bo] /pattern [help|"), out);
		assertTrue(out.contains("[bo] \u00a7cYou do not have permission for this admin tool!\n[bo] \u00a7c...Chat Modes..."), out);
		assertFalse(config().contains("x:"), config());
	}

	@Test
	public void aliasReachesCommand() throws Exception {
		// Labels are looked up in lower case, so /PAT works like /pt.
		String out = run("al /pt modes", "al /PAT mode rainbow");
		assertTrue(out.contains("...Chat Modes...") && out.contains("You are now in mode : rainbow"), out);
	}

	@Test
	public void reloadKeepsSavedModes() throws Exception {
		String out = run("al /pattern add duo red gold", "reload", "al /pattern mode duo");
		assertTrue(out.contains("You are now in mode : duo"), out);
	}
}
