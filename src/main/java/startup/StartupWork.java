package startup;

import app.common.LogUtil;
import app.display.FileUtils;

import com.garvevo.revoscan.App;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The block App.onCreate launches on the default dispatcher at startup: it copies the model and
 * shader files the scan SDK reads out of the assets ahead of the first scan, so that opening the
 * camera does not wait for the copy. Each helper copies only what is still missing.
 */
public final class StartupWork implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final App app;

    public StartupWork(App app) {
        this.app = app;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        LogUtil.info("startup work: marker model " + FileUtils.getMarkerDetectModelPath(app)
                + ", compute shader " + FileUtils.getComputeShaderPath(app)
                + ", xfeat model " + FileUtils.getXfeatModelPath(app));
        return Unit.INSTANCE;
    }
}
