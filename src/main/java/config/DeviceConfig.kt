package config

/** Device configuration stored as JSON (SettingsStore.getDeviceConfigJson); traceVisible shows the trace button. */
data class DeviceConfig(val traceVisible: Boolean = false)
