/*
 * Plain mutable holder for one notification, with no logic or checks. NotificationType accepts any
 * int, not only the two documented types, and RefDocId is stored as given whatever the type.
 * CreatedDate is text and is not parsed here. Unset text fields read null and the ints read 0.
 */
package com.belladex.kikuubo.data;

/**
 * One entry of the notification list. Type 1 refers to a promo code, type 2 to a feedback request.
 */
public class NotificationData {

    private String NotificationName;
    private int NotificationType;
    private int RefDocId;
    private String Description;
    private String CreatedDate;

    public String getNotificationName() {
        return NotificationName;
    }

    public void setNotificationName(String notificationName) {
        NotificationName = notificationName;
    }

    public int getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(int notificationType) {
        NotificationType = notificationType;
    }

    public int getRefDocId() {
        return RefDocId;
    }

    public void setRefDocId(int refDocId) {
        RefDocId = refDocId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
