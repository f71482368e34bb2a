package co.valmera.app.data.model.videostore.overview;

/**
 * What the server answers when a cart is subscribed: its status and, under "data", the order and
 * whether to show the buyer a message instead of confirming. Java, as callers use both
 * getSubscribeCartDataModel() and subscribeCartDataModel.
 */
public class SubscribeCartResponseModel {
    private String status;

    private SubscribeCartDataModel data;

    public String getStatus() {
        return status;
    }

    public SubscribeCartDataModel getSubscribeCartDataModel() {
        return data;
    }

    public SubscribeCartDataModel getData() {
        return data;
    }

    public static class SubscribeCartDataModel {
        private String orderId;
        private Integer showMessage;
        private String messageText;

        public String getOrderId() {
            return orderId;
        }

        public Integer getShowMessage() {
            return showMessage;
        }

        public String getMessageText() {
            return messageText;
        }
    }
}
