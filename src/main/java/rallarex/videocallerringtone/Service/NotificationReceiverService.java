package rallarex.videocallerringtone.Service;

import android.service.notification.NotificationListenerService;

/**
 * Does nothing with notifications. While the user has it enabled as a notification listener,
 * CallerScreenActivity may read the active media sessions (the telecom one answers the call) and
 * Receiver lets the caller screen open.
 */
public class NotificationReceiverService extends NotificationListenerService {
}
