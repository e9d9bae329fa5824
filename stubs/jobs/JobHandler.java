// Stand-in for the JobScheduler compat library's job completion handler.
package jobs;

public class JobHandler {
    public void complete(Job job) {
        job.done = true;
    }
}
