package com.sybevan.kamigami2.managers.firmware;

/**
 * Knows the firmware bundled with the app and uploads it to a robot.
 */
public interface FirmwareManager {

    FirmwareUploadStatus getStatus();

    /**
     * True when the local firmware is newer than robotVersion.
     */
    boolean newFirmwareAvailable(String robotVersion);

    void uploadFirmware(String deviceAddress, String deviceName);

    void addFirmwareUploadListener(FirmwareUploadListener listener);

    void removeFirmwareUploadListener(FirmwareUploadListener listener);

    /**
     * Steps of an upload, each with the text shown while it runs.
     */
    enum FirmwareUploadStatus {
        NONE(""),
        INITIATED("Preparing the update..."),
        STARTING("Starting the update..."),
        ENABLING_UPLOAD_SERVICE("Switching the robot to update mode..."),
        CONNECTING("Connecting to the robot..."),
        VALIDATING("Checking the firmware..."),
        DISCONNECTING("Disconnecting from the robot...");

        private final String status;

        FirmwareUploadStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    interface FirmwareUploadListener {
        void firmwareUploadProgress(int progress);

        void firmwareUploadProgressStatus(FirmwareUploadStatus status);

        void firmwareUploadSuccess(String version);

        void firmwareUploadFailure(String message);
    }
}
