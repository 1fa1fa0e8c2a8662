/*
 * Extends ThreadPoolExecutor to log every finished background task. When a task has failed, it
 * also logs an error, logs the status of the app's default SQLite database, and closes it. Tasks
 * given to submit arrive wrapped as a Future, whose exception only appears through get(); tasks
 * given to execute report through the Throwable argument. Two nested services are also provided:
 * one that forwards each call to another ExecutorService, and a subclass that shuts the wrapped
 * service down when it is finalized.
 */
package com.drasatia.talk.executor;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CatchExceptionThreadPool extends ThreadPoolExecutor {

	private static String tag = "CatchExceptionTP";

	public CatchExceptionThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		AppManager.log('d', tag, "\u540e\u53f0\u4efb\u52a1\u8fd0\u884c\u5b8c\u6210");

		if (r instanceof Future<?>) {
			Future<?> future = (Future<?>) r;
			try {
				// surfaces an exception thrown by the submitted task
				future.get();

			} catch (InterruptedException e) {
				reportFailure();
				e.printStackTrace();

			} catch (ExecutionException e) {
				reportFailure();
				e.printStackTrace();

			} catch (Exception e) {
				reportFailure();
				e.printStackTrace();
			}

		} else if (t != null) {
			reportFailure();
			t.printStackTrace();
		}
	}

	/**
	 * The database status is logged before the close, so the log records its state at the moment
	 * of failure.
	 */
	private void reportFailure() {
		AppManager.log('e', tag, "\u540e\u53f0\u4efb\u52a1\u8fd0\u884c\u5f02\u5e38");
		JuziSqliteManager.initDefaultDbName().logDatabaseStatus();
		JuziSqliteManager.initDefaultDbName().closeDatabase();
	}

	public static class AutoShutdownExecutorService extends DelegatingExecutorService {

		public AutoShutdownExecutorService(ExecutorService delegate) {
			super(delegate);
		}

		/**
		 * finalize runs only when the garbage collector collects this wrapper, so the delegate's
		 * shutdown is tied to the wrapper becoming unreachable. Shutdown lets queued tasks finish
		 * but accepts no new ones.
		 */
		@Override
		protected void finalize() {

			super.shutdown();
		}
	}

	/**
	 * Each ExecutorService method forwards unchanged to the wrapped delegate, including the submit
	 * and invoke variants, so results, futures and exceptions are the delegate's own.
	 */
	public static class DelegatingExecutorService extends AbstractExecutorService {
		private final ExecutorService delegate;

		public DelegatingExecutorService(ExecutorService delegate) {
			this.delegate = delegate;
		}

		@Override
		public void execute(Runnable command) {
			delegate.execute(command);
		}

		@Override
		public void shutdown() {
			delegate.shutdown();
		}

		@Override
		public List<Runnable> shutdownNow() {
			return delegate.shutdownNow();
		}

		@Override
		public boolean isShutdown() {
			return delegate.isShutdown();
		}

		@Override
		public boolean isTerminated() {
			return delegate.isTerminated();
		}

		@Override
		public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
			return delegate.awaitTermination(timeout, unit);
		}

		@Override
		public Future<?> submit(Runnable task) {
			return delegate.submit(task);
		}

		@Override
		public <T> Future<T> submit(Callable<T> task) {
			return delegate.submit(task);
		}

		@Override
		public <T> Future<T> submit(Runnable task, T result) {
			return delegate.submit(task, result);
		}

		@Override
		public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
				throws InterruptedException {
			return delegate.invokeAll(tasks);
		}

		@Override
		public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
				long timeout, TimeUnit unit) throws InterruptedException {
			return delegate.invokeAll(tasks, timeout, unit);
		}

		@Override
		public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException,
				ExecutionException {
			return delegate.invokeAny(tasks);
		}

		@Override
		public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException, TimeoutException {
			return delegate.invokeAny(tasks, timeout, unit);
		}
	}
}
