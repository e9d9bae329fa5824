// Stand-in for the JobScheduler compat library's tracker of running jobs.
package jobs;

import java.util.HashSet;

public class JobTracker {
    public final Service service = new Service();
    public final HashSet<Integer> active = new HashSet<>();

    public static class Service {
        public final JobHandler handler = new JobHandler();
    }
}
