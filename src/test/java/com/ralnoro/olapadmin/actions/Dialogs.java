package com.ralnoro.olapadmin.actions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/** Runs the desktop's actions on a selection as its menus do, answers the modal dialogs they show, and keeps the messages and programs of the jobs. */
public final class Dialogs {
	/**
	 * Only static helpers; no instances.
	 */
	private Dialogs() {
	}

	/** Answers the next window of the type that shows, on the event thread (closing it if the answer did not). */
	public static void whenShown(Class<? extends Window> type, Consumer<Window> answer) {
		whenShown(type::isInstance, answer);
	}

	/** Answers the next window that shows and passes the test; gives up after a minute. */
	public static void whenShown(Predicate<Window> which, Consumer<Window> answer) {
		Thread t = new Thread(() -> {
			try {
				// Polls every 100 ms, 600 times, so it watches for 60 seconds, the same as the
				// tests' timeout.
				for (int i = 0; i < 600; i++) {
					for (Window w : Window.getWindows())
						if (w.isShowing() && which.test(w)) {
							// Swing components are answered on the event thread. The watcher waits
							// until the answer is done.
							SwingUtilities.invokeAndWait(() -> {
								try {
									answer.accept(w);
								} catch (RuntimeException | AssertionError e) {
									// A failing answer is printed but not rethrown, because it
									// would only reach the event thread and not the test.
									e.printStackTrace();
								} finally {
									if (w.isShowing())
										w.dispose(); // the test then fails on its result instead of waiting
								}
							});
							// One call answers exactly one window. A second dialog needs a second
							// call.
							return;
						}
					Thread.sleep(100);
				}
			} catch (Exception e) {
				// This is thrown on the watcher thread, so it ends the watcher and does not fail
				// the test.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so a watcher whose window never shows does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	/** The components of the type inside c, in order. */
	public static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/** The first component of the type inside c with the name or button text (the first of the type when null). */
	public static <T extends Component> T find(Container c, Class<T> type, String name) {
		for (T t : all(c, type))
			if (name == null || name.equals(t.getName())
					|| t instanceof AbstractButton && name.equals(((AbstractButton) t).getText()))
				return t;
		throw new AssertionError("no " + type.getSimpleName() + " " + name + " in " + c);
	}

	/** Clicks the showing button with the text. */
	public static void press(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()) && b.isShowing()) {
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** A button label as the dialogs set it from their bundle (mnemonic marker dropped). */
	public static String label(Class<?> owner, String key) {
		// Bundle texts mark the mnemonic with "&": "&Open" gives "Open".
		return new WAdminResource(owner).getString(key).replace("&", "");
	}

	/** The value of a field the object (or a class it extends) keeps one of its parts in. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> type = o.getClass(); type != null; type = type.getSuperclass()) {
			try {
				// getDeclaredField sees only a class's own fields, which is why the loop walks up
				// the superclasses.
				Field f = type.getDeclaredField(name);
				// The fields are private.
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// declared in a class further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + o.getClass());
	}

	/** Steps the wizard with Next to its last page, then presses Finish. */
	public static void finish(WAWizardDialog wizard) {
		AbstractButton next = field(wizard, "m_btnNext");
		// Stops when Next is disabled on the last page. The limit of 20 keeps a Next that never
		// disables from looping forever.
		for (int i = 0; i < 20 && next.isEnabled(); i++)
			next.doClick();
		// Finish is pressed even if Next was still enabled after 20 clicks.
		Dialogs.<AbstractButton>field(wizard, "m_btnFinish").doClick();
	}

	/** A tree's selection: the objects. */
	public static WsSelectionProvider provider(Object... selection) {
		return new WsSelectionProvider() {
			public Object[] getSelectedObjects() { return selection; }
			// The selection never changes, so listeners are ignored.
			public void addSelectionChangedListener(WsSelectionChangedListener l) { }
			public void removeSelectionChangedListener(WsSelectionChangedListener l) { }
		};
	}

	/** The context of a popup menu of the folders tree on the objects. */
	public static WsActionContextInterface context(Object... selection) {
		return new WsActionContextInterface() {
			public Object[] getSelectedObjects() { return selection; }
			public String getType() { return "WarehouseTree"; }
		};
	}

	/** Makes the manager the desktop's actions manager, its menus built. */
	public static OLAPActionsManager install(OLAPActionsManager actions) {
		WsAbstractApplicationActionsManager.setInstance(actions);
		// Asking for the menu bar builds the menus, so they exist before tests read or run them.
		actions.getMenuBar();
		return actions;
	}

	/** Runs the action as the menu does, on a tree whose selection is the objects. */
	public static void run(WsAbstractAction action, Object... selection) {
		// Only selection actions take a provider; other actions run without one.
		if (action instanceof AbstractSelectionAction)
			((AbstractSelectionAction) action).setSelectionProvider(provider(selection));
		action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, null));
	}

	/** Selects the objects in the tree and runs the installed manager's action under the key, as its menu item does. */
	public static void run(String key, Object... selection) {
		WsAbstractApplicationActionsManager actions = WsAbstractApplicationActionsManager.getInstance();
		actions.setSelectionProvider(provider(selection));
		WsAbstractAction action = actions.getAction(key);
		action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, key));
	}

	/** Keeps the messages the program shows (answered without a window in the test run) in the list, until released. */
	public static AppenderSkeleton capture(List<String> messages) {
		AppenderSkeleton appender = new AppenderSkeleton() {
			// String.valueOf turns a null message into "null", so contains() in assertShown never
			// meets null.
			protected void append(LoggingEvent e) { messages.add(String.valueOf(e.getMessage())); }
			public void close() { }
			public boolean requiresLayout() { return false; }
		};
		Workspace.getDefaultLogger().addAppender(appender);
		return appender;
	}

	public static void release(AppenderSkeleton appender) {
		Workspace.getDefaultLogger().removeAppender(appender);
	}

	/** The messages the program shows while the job runs. */
	public static List<String> messages(Runnable job) {
		List<String> shown = new ArrayList<>();
		AppenderSkeleton appender = capture(shown);
		try {
			job.run();
		} finally {
			release(appender);
		}
		return shown;
	}

	public static void assertShown(List<String> shown, String text) {
		assertTrue(shown.stream().anyMatch(m -> m.contains(text)), () -> text + " not in " + shown);
	}

	/** The programs submitted to the code-running server after the first count. */
	public static List<String> submittedSince(int count) {
		List<String> all = WsAppServer.getSubmittedPrograms();
		// subList is a view, and copyOf keeps later submissions out of the result. With 3 programs
		// before and 5 now, the result is the last 2.
		return List.copyOf(all.subList(count, all.size()));
	}

	public static void assertContains(String text, String... parts) {
		for (String part : parts)
			assertTrue(text.contains(part), () -> part + " missing from:\n" + text);
	}
}
