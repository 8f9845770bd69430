package example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.lang.Lang;

/**
 * The host's part that every example shares: sets user 1001 of tenant "demo", loads the input
 * files it is given, plays the user's actions (given as arguments, or one a line in *.actions
 * files; ui=LANG sets the user's language) on the form a subclass opens, and prints what the user
 * sees after each: messages, dialogs with their parameters, urls opened or downloaded.
 */
abstract class HostExample {

    protected FormView view;
    private int shownMessages;
    private int shownForms;
    private int shownUrls;
    private int shownDownloads;

    protected void run(String[] args) throws Exception {
        RequestContext context = RequestContext.get();
        context.setUserId("1001");
        context.setTenantId("demo");
        context.setAccountId("demo_acct");
        context.setClient("web");
        List<String> actions = new ArrayList<>();
        for (String arg : args) {
            actions.addAll(arg.endsWith(".actions") ? Files.readAllLines(Paths.get(arg), StandardCharsets.UTF_8)
                    : Collections.singletonList(arg));
        }
        for (String arg : actions) {
            if (arg.trim().isEmpty() || arg.startsWith("#")) {
                continue;
            } else if (Files.isRegularFile(Paths.get(arg))) {
                load(arg);
            } else if (arg.startsWith("ui=")) {
                context.setLang(Lang.valueOf(arg.substring(3)));
            } else {
                System.out.println("== " + arg);
                act(arg);
                report();
            }
        }
        if (view == null) {
            System.out.println("== open");
            act("open");
            report();
        }
    }

    /**
     * Loads an input file as the host would have it.
     */
    protected abstract void load(String file) throws Exception;

    /**
     * Plays one action of the user.
     */
    protected abstract void act(String action) throws Exception;

    /**
     * The user now sees this form.
     */
    protected void show(FormView form) {
        view = form;
        shownMessages = 0;
        shownForms = 0;
        shownUrls = 0;
        shownDownloads = 0;
    }

    protected static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    /**
     * Prints what changed for the user.
     */
    protected void report() throws Exception {
        for (; shownMessages < view.notifications.size(); shownMessages++) {
            System.out.println("message: " + view.notifications.get(shownMessages));
        }
        for (; shownForms < view.shownForms.size(); shownForms++) {
            FormShowParameter shown = view.shownForms.get(shownForms);
            System.out.println("dialog: " + shown.getFormId() + " \"" + shown.getCaption() + "\" "
                    + shown.getOpenStyle().getShowType() + " " + SerializationUtils.toJsonString(shown.getCustomParams()));
        }
        for (; shownUrls < view.openedUrls.size(); shownUrls++) {
            String url = view.openedUrls.get(shownUrls);
            System.out.println("opened: " + url);
            if (url.startsWith("tempfile/")) {
                InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0; ) {
                    out.write(b);
                }
                System.out.print(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        for (; shownDownloads < view.downloads.size(); shownDownloads++) {
            System.out.println("downloaded: " + view.downloads.get(shownDownloads));
        }
    }
}
