package kd.bos.print.business.service;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * The designer's user guides ("0" the designer, "1" the grids) a user has finished, kept in the
 * user's settings.
 */
public class UserGideService {

    private static final String GUIDE_KEY = "bos_printdesigner_guide_";

    public static boolean isFinishGuide(String guideType) {
        long userId = RequestContext.get().getCurrUserId();
        return "true".equals(UserConfigServiceHelper.getSetting(userId, GUIDE_KEY + guideType));
    }

    public static void finishGuide(String guideType) {
        UserConfigServiceHelper.setSetting(RequestContext.get().getCurrUserId(), GUIDE_KEY + guideType, "true");
    }
}
