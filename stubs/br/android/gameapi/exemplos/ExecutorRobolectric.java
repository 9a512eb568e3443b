package br.android.gameapi.exemplos;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Stand-in do class loader do Android para os testes e o início: o Robolectric nunca carrega
 * pacotes javax.* na sua sandbox, e então o GameCanvas ficaria preso a um SurfaceView de fora
 * dela. Este runner carrega javax.microedition.lcdui.* na sandbox, como o app no aparelho.
 */
public class ExecutorRobolectric extends RobolectricTestRunner {

	public ExecutorRobolectric(Class<?> classe) throws InitializationError {
		super(classe);
	}
	
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod metodo) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(metodo));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire,
				b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String nome) {
				// The javax.microedition.lcdui classes are acquired in addition to what the
				// default rules acquire.
				return nome.startsWith("javax.microedition.lcdui.") || super.shouldAcquire(nome);
			}
		};
	}
	
}
